/*
 * Lists response outcomes, each carrying a Portuguese message returned by getDescricao; OK marks
 * success and every other constant marks an error or rejection.
 */
package br.com.dordano.dto;

public enum StatusResposta {

    ACESSO_NAO_PERMITIDO("O acesso não está permitido"),
    LOTERIA_INVALIDA("A loteria informada é inválida"),
    NUMERO_CONCURSO_INVALIDO("O número de concurso informado é inválido"),
    DEZENAS_INVALIDAS("As dezenas informadas estão inválidas"),
    /**
     * The message holds a %s placeholder and getDescricao returns it unformatted, so callers must
     * fill it, e.g. String.format(getDescricao(), 2500) gives "O concurso 2500 ainda não foi
     * sorteado".
     */
    CONCURSO_INEXISTENTE("O concurso %s ainda não foi sorteado"),
    ERRO_PROXY("Houve um problema de acesso ao servidor. Verifique se a rede a qual seu dispositivo está conectado possui políticas de restrição de acesso"),
    ERRO_CONEXAO_SERVIDOR("Houve um problema de acesso ao servidor. Por favor, tente novamente mais tarde"),
    /**
     * Contains a newline, so the message spans two lines wherever it is shown verbatim.
     */
    ERRO_CONEXAO_CLIENTE("Conexão indisponível.\nVerifique a conexão do seu dispositivo"),
    ERRO_GERACAO_VOLANTES("Não foi possível gerar os volantes."),
    ERRO_REQUISICAO_CLIENTE("Erro nos parâmetros da consulta"),
    ERRO_HTTP_NOT_FOUND("Não foi possível realizar a consulta: Erro 404"),
    OK("Consulta realizada com sucesso");

    private String descricao;

    StatusResposta(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return this.descricao;
    }
}
