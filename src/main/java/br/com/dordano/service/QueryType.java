package br.com.dordano.service;

public enum QueryType 
{      
    // resultados
    RESULTADOS("/resultados", "POST"),
    
    // concurso
    CONCURSO("/concurso", "POST"),
    
    // volantes
    VOLANTES("/volantes", "POST"),
    
    // acertos
    ACERTOS("/acertos", "POST"),

    // matrizes
    MATRIZES("/matrizes", "POST"),
    
    // matriz
    MATRIZ("/matriz", "POST"),

    // nomes loterias
    NOMES_LOTERIAS("/nomesLoterias", "POST"),
    
    //estatisticas
    ESTATISTICAS("/estatisticas", "POST");

    private String path;
    
    private String httpMethod;
    
    QueryType(String path, String httpMethod)
    {
        this.path = path;
        this.httpMethod = httpMethod;
    }
    
    /**
     * The base address plus this constant's path. The base is the system property
     * "br.com.dordano.server" when set, else "https://app.service.example/rest/v1"; for example,
     * CONCURSO ends in "/rest/v1/concurso".
     */
    public String getUrl()
    {
        return System.getProperty("br.com.dordano.server", "https://app.service.example/rest/v1") + this.path;
    }
}
