package br.com.dordano.dto;

/**
 * resposta is typed as Object, so callers must cast it to the type they expect. A wrong cast fails
 * only at run time, with ClassCastException.
 */
public class Resposta {

    private String erro;

    private Object resposta;

    private StatusResposta status;

    /**
     * @return the erro
     */
    public String getErro() {
        return erro;
    }

    /**
     * @return the resposta
     */
    public Object getResposta() {
        return resposta;
    }

    /**
     * @return the status
     */
    public StatusResposta getStatus() {
        return status;
    }

    /**
     * @param erro
     *            the erro to set
     */
    public void setErro(String erro) {
        this.erro = erro;
    }

    /**
     * @param resposta
     *            the resposta to set
     */
    public void setResposta(Object resposta) {
        this.resposta = resposta;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(StatusResposta status) {
        this.status = status;
    }

}
