/*
 * Runs on the UI thread once a backup export ends: it always dismisses the export's progress
 * dialog, then toasts the error text, or posts the backup-completed notification when notificacao
 * is null.
 */
package br.com.dordano.application;

import android.widget.Toast;

import br.com.dordano.export.ExportType;

class BackupExportResultTask implements Runnable {
	
	private final BackupExportTask outerTask;
	private final String notificacao;
	
	BackupExportResultTask(BackupExportTask outerTask, String notificacao) {
		this.outerTask = outerTask;
		this.notificacao = notificacao;
	}
	
	@Override
	public void run() {
		outerTask.dialog.dismiss();

		if (notificacao != null) {
			Toast.makeText(outerTask.activity, notificacao, Toast.LENGTH_SHORT).show();
		} else {
			outerTask.app.notifyExportDone(outerTask.activity, null, ExportType.BACKUP, outerTask.uri, outerTask.fileName);					
		}
	}
}
