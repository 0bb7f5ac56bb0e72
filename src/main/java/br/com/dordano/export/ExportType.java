package br.com.dordano.export;

/**
 * What DordaNoApp.notifyExportDone announces: printable slips (PDF), games (XML) or a backup.
 */
public enum ExportType {
    VOLANTES,
    JOGOS,
    BACKUP
}
