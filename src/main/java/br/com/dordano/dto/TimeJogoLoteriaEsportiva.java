/*
 * Holds six string fields for one match and checks another instance against this one; every
 * comparison is on strings, with "1" treated as a mark.
 */
package br.com.dordano.dto;

public class TimeJogoLoteriaEsportiva {

    private String d;
    private String e;
    private String r1;
    private String r2;
    private String t1;
    private String t2;

    /**
     * Parses this object's r1 and r2 as integers, then picks which field of the argument must
     * equal "1": greater r1 selects r1, greater r2 selects r2, and equal selects e. For example,
     * r1="3" and r2="1" needs the argument's getR1() to be "1". Non-numeric values throw
     * NumberFormatException.
     */
    public boolean acertoLoteca(TimeJogoLoteriaEsportiva timeJogoLoteca) {
        int g1 = Integer.parseInt(this.r1);
        int g2 = Integer.parseInt(this.r2);
        if (g1 > g2 && timeJogoLoteca.getR1().equals("1")) {
            return true;
        }
        if (g1 < g2 && timeJogoLoteca.getR2().equals("1")) {
            return true;
        }
        if (g1 == g2 && timeJogoLoteca.getE().equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Exact string match on both r1 and r2, so "2" and "02" do not count as a hit even though they
     * parse to the same number.
     */
    public boolean acertoLotogol(TimeJogoLoteriaEsportiva timeJogoLotogol) {
        return this.r1.equals(timeJogoLotogol.getR1()) && this.r2.equals(timeJogoLotogol.getR2());
    }

    public String getD() {
        return this.d;
    }

    public String getE() {
        return this.e;
    }

    /**
     * Counts how many of r1, r2 and e equal "1", giving 0 to 3; r1="1", r2="0", e="1" yields 2.
     */
    public int getQuantidadeMarcacoes() {
        return 0 + (this.r1.equals("1") ? 1 : 0) + (this.r2.equals("1") ? 1 : 0) + (this.e.equals("1") ? 1 : 0);
    }

    public String getR1() {
        return this.r1;
    }

    public String getR2() {
        return this.r2;
    }

    public String getT1() {
        return this.t1;
    }

    public String getT2() {
        return this.t2;
    }

    public void setD(String data) {
        this.d = data;
    }

    public void setE(String empate) {
        this.e = empate;
    }

    public void setR1(String gols1) {
        this.r1 = gols1;
    }

    public void setR2(String gols2) {
        this.r2 = gols2;
    }

    public void setT1(String time1) {
        this.t1 = time1;
    }

    public void setT2(String time2) {
        this.t2 = time2;
    }
}
