package br.com.dordano.dto;

/**
 * mes is the drawn "Mês de Sorte", 1 to 12. The static helpers return "" for any other value.
 */
public class ConcursoDiaDeSorte extends Concurso {

	private static final String[] MESES = { "Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho",
			"Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro" };

	private Integer mes;

	public static String getMesFormatado(int mes) {
		return mes >= 1 && mes <= 12 ? MESES[mes - 1] : "";
	}

	public static String getMesAbreviado(int mes) {
		String nome = getMesFormatado(mes);
		return nome.isEmpty() ? nome : nome.substring(0, 3);
	}

	public Integer getMes() {
		return mes;
	}

	public void setMes(Integer mes) {
		this.mes = mes;
	}
}
