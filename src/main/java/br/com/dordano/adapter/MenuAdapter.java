/*
 * Builds the navigation drawer's rows from a list of titles. The entry "Cabecalho" gets the header
 * layout; every other entry gets an item layout whose icon and tint are chosen by substring match
 * on the title. A fresh view is inflated on every call, so convertView is never reused.
 */
package br.com.dordano.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dordano.R;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<String> {

	private Context context;
	private List<String> items;

	public MenuAdapter(Context context, int resource, List<String> items) {
		super(context, resource, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because convertView is ignored, a header view can never be recycled as an item or the
		// reverse, at the cost of inflating on each call.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;

		String titulo = items.get(position);

		if (titulo.equals("Cabecalho")) {
			view = inflater.inflate(R.layout.drawer_header, parent, false);
			TextView txtVersao = view.findViewById(R.id.ok);

			txtVersao.setText("Versão 5.5.3");
		} else {
			view = inflater.inflate(R.layout.drawer_item, parent, false);

			ImageView icon = view.findViewById(R.id.icon);

			TextView txtTitle = view.findViewById(R.id.txt_item);

			txtTitle.setText(titulo);

			// Checks run in order and the first match wins. A title matching none of them keeps
			// the layout's default icon.
			if (titulo.contains("Configurações")) {
				icon.setImageResource(R.drawable.ic_settings_black_24dp);
				icon.setColorFilter(0xFF6A1B9A, PorterDuff.Mode.SRC_ATOP);
			} else if (titulo.contains("Backup")) {
				icon.setImageResource(R.drawable.ic_backup);
				icon.setColorFilter(0xFFFDD835, PorterDuff.Mode.SRC_ATOP);
			} else if (titulo.contains("Gerenciar")) {
				icon.setImageResource(R.drawable.ic_bolao);
				icon.setColorFilter(0xFF55A4FF, PorterDuff.Mode.SRC_ATOP);
			} else if (titulo.contains("Remover Propagandas")) {
				icon.setImageResource(R.drawable.ic_remove_ads);
				icon.setColorFilter(0xFF1565C0, PorterDuff.Mode.SRC_ATOP);
				// The extra marker is shown only on this entry; fresh inflation keeps it from
				// appearing on other rows.
				view.findViewById(R.id.novo_item).setVisibility(View.VISIBLE);
			} else if (titulo.contains("Ajuda")) {
				icon.setImageResource(R.drawable.ic_help_outline_black_24dp);
				icon.setColorFilter(0xFFE63214, PorterDuff.Mode.SRC_ATOP);
			} else if (titulo.contains("Avaliar")) {
				icon.setImageResource(R.drawable.ic_star_rate);
				icon.setColorFilter(0xFF6BA56E, PorterDuff.Mode.SRC_ATOP);
			} else if (titulo.contains("Compartilhar")) {
				icon.setImageResource(R.drawable.ic_share);
				icon.setColorFilter(0xFF006064, PorterDuff.Mode.SRC_ATOP);
			}

		}

		return view;
	}
}
