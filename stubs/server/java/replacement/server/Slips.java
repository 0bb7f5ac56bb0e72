// Stand-in for the app's server (not the real one): VOLANTES, a PDF with one bet slip per game sent,
// drawn with PDFBox on the lottery's number grid.
package replacement.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import replacement.server.ReplacementServer.Failure;

final class Slips {

	private static final String[] MONTHS = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho",
			"Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};
	private static final float CELL = 22, MARGIN = 20, LINE = 16;

	static byte[] pdf(Draws.Lottery l, JsonObject request) {
		if (!l.numbers())
			throw new Failure(Draws.INVALID_LOTTERY);
		JsonElement games = request.get("jogos");
		if (games == null || !games.isJsonArray() || games.getAsJsonArray().isEmpty())
			throw new Failure("Nenhum jogo foi informado");
		try (PDDocument document = new PDDocument()) {
			PDType1Font regular = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			PDType1Font bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
			for (JsonElement game : games.getAsJsonArray())
				slip(document, l, game.getAsJsonObject(), regular, bold);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.save(out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void slip(PDDocument document, Draws.Lottery l, JsonObject game, PDType1Font regular, PDType1Font bold)
			throws IOException {
		Set<String> marked = new HashSet<>();
		for (String n : Draws.strings(game, "jogo"))
			marked.add(l.superSete() ? n.trim() : Draws.two(Draws.number(n)));
		List<String> lines = new ArrayList<>();
		lines.add(game.has("nome") ? game.get("nome").getAsString() : l.rules.get("nome").getAsString());
		lines.add(l.rules.get("nome").getAsString() + " - " + marked.size() + " números");
		if (game.has("timeCoracao"))
			lines.add("Time do Coração: " + game.get("timeCoracao").getAsString()
					+ (game.has("nomeTimeCoracao") ? " - " + game.get("nomeTimeCoracao").getAsString() : ""));
		int month = Draws.number(Draws.optional(game, "mes"));
		if (month >= 1 && month <= 12)
			lines.add("Mês de Sorte: " + MONTHS[month - 1]);
		int teimosinha = Draws.number(Draws.optional(game, "teimosinha"));
		if (teimosinha > 1)
			lines.add("Teimosinha: " + teimosinha + " concursos");
		int cota = Draws.number(Draws.optional(game, "cota"));
		if (cota > 0)
			lines.add("Cotas: " + cota);

		List<String> pool = l.pool();
		int columns = l.rule("largura"), rows = (pool.size() + columns - 1) / columns;
		float width = Math.max(300, 2 * MARGIN + columns * CELL), height = 2 * MARGIN + lines.size() * LINE + 8 + rows * CELL;
		PDPage page = new PDPage(new PDRectangle(width, height));
		document.addPage(page);
		try (PDPageContentStream content = new PDPageContentStream(document, page)) {
			float y = height - MARGIN;
			for (int i = 0; i < lines.size(); i++) {
				y -= LINE;
				text(content, i == 0 ? bold : regular, 11, MARGIN, y + 4, lines.get(i));
			}
			y -= 8;
			for (int r = 0; r < rows; r++)
				for (int c = 0; c < columns; c++) {
					String cell = l.superSete() ? "" + (c + 1) + r : r * columns + c < pool.size() ? pool.get(r * columns + c) : null;
					if (cell == null)
						continue;
					float x = MARGIN + c * CELL, bottom = y - (r + 1) * CELL;
					boolean on = marked.contains(cell);
					content.setNonStrokingColor(0f);
					content.addRect(x + 1, bottom + 1, CELL - 2, CELL - 2);
					if (on)
						content.fill();
					else
						content.stroke();
					content.setNonStrokingColor(on ? 1f : 0f);
					text(content, on ? bold : regular, 9, x + (l.superSete() ? 8 : 5), bottom + 8, l.superSete() ? cell.substring(1) : cell);
				}
		}
	}

	private static void text(PDPageContentStream content, PDType1Font font, float size, float x, float y, String text) throws IOException {
		StringBuilder shown = new StringBuilder();
		for (char ch : text.toCharArray()) {
			try {
				font.encode(String.valueOf(ch));
				shown.append(ch);
			} catch (IllegalArgumentException e) {
				shown.append('?');
			}
		}
		content.beginText();
		content.setFont(font, size);
		content.newLineAtOffset(x, y);
		content.showText(shown.toString());
		content.endText();
	}
}
