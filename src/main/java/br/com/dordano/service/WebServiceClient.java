/*
 * Sends one JSON query over HTTPS and turns the server's reply into a Resposta instead of
 * throwing. The query's type supplies the URL and decides how the body is decoded. VOLANTES bodies
 * are copied to a stream the caller supplies. Other types are parsed with Gson into a DTO or a
 * list; for CONCURSO the element type also depends on the lottery. Failures become the reply's
 * status and error text, and the finally block closes the streams and disconnects before
 * returning.
 */
package br.com.dordano.service;

import android.util.Log;

import br.com.dordano.game.Lottery;
import br.com.dordano.dto.ConcursoDiaDeSorte;
import br.com.dordano.dto.ConcursoDuplasena;
import br.com.dordano.dto.ConcursoFederal;
import br.com.dordano.dto.ConcursoLoteca;
import br.com.dordano.dto.ConcursoLotofacil;
import br.com.dordano.dto.ConcursoLotogol;
import br.com.dordano.dto.ConcursoLotomania;
import br.com.dordano.dto.ConcursoMegasena;
import br.com.dordano.dto.ConcursoQuina;
import br.com.dordano.dto.ConcursoSuperSete;
import br.com.dordano.dto.ConcursoTimemania;
import br.com.dordano.dto.Consulta;
import br.com.dordano.dto.Estatisticas;
import br.com.dordano.dto.Resposta;
import br.com.dordano.dto.ResultadoConsultaAcertos;
import br.com.dordano.dto.Resultados;
import br.com.dordano.dto.StatusResposta;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;

public class WebServiceClient 
{   
    /**
     * The caller's SSLContext provides the socket factory. The consulta must supply a query type
     * and a JSON body, plus a lottery for CONCURSO or an output stream and file name for VOLANTES.
     * Exceptions are caught and reported through the returned Resposta rather than thrown.
     */
    public static Resposta send(SSLContext sslContext, Consulta consulta)
    {
        HttpsURLConnection urlConnection = null;
	OutputStream out = null;
        InputStream is = null;
        BufferedOutputStream fileOut = null;
        // The status starts as a client connection error. The catch block reads this value to tell
        // a failure before any HTTP status was handled from one that came later.
        Resposta resposta = new Resposta();
        resposta.setStatus(StatusResposta.ERRO_CONEXAO_CLIENTE);
                
        try 
        {            
            // The URL comes from QueryType.getUrl. If that address does not give an HTTPS
            // connection, the cast throws, and the catch reports a client connection error.
            urlConnection = (HttpsURLConnection) new URL(consulta.getTipoConsulta().getUrl()).openConnection();
            
            // TLS trust and key material come entirely from the socket factory of the caller's
            // context.
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // Because gzip is requested here, the code below checks Content-Encoding and
            // decompresses the body itself.
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            // POST is used for every query type, which matches the method each QueryType constant
            // declares.
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            // The connect and read timeouts are both 10000 ms, that is 10 seconds each. When one
            // expires it throws, and control ends in the catch.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.connect();

            // The JSON body is written as UTF-8 bytes after connect.
            out = urlConnection.getOutputStream();                           
            IOUtils.write(consulta.getJsonConsulta(), out, "UTF-8");

            // Reading the response code completes the request and parses the status line. Any
            // failure up to this point leaves the initial client-error status in place.
            int responseCode = urlConnection.getResponseCode();

            // error
            if (responseCode != 200)
            {
                // Codes 407, 502 and 404 map to fixed statuses whose descriptions become the error
                // text, and no body is read for them.
                if (responseCode == 407)
                {
                    resposta.setStatus(StatusResposta.ERRO_PROXY);                 
                    resposta.setErro(StatusResposta.ERRO_PROXY.getDescricao());
                } 
                else if (responseCode == 502)
                {
                    resposta.setStatus(StatusResposta.ERRO_CONEXAO_SERVIDOR);               
                    resposta.setErro(StatusResposta.ERRO_CONEXAO_SERVIDOR.getDescricao());
                }
                else if (responseCode == 404)
                {
                    resposta.setStatus(StatusResposta.ERRO_HTTP_NOT_FOUND);               
                    resposta.setErro(StatusResposta.ERRO_HTTP_NOT_FOUND.getDescricao());
                }
                else
                {                    
                    // Any other non-200 code reads the error body as UTF-8 text and returns it as
                    // the error while setting status OK. Callers therefore have to check the error
                    // field as well as the status.
                    String erro = IOUtils.toString(urlConnection.getErrorStream(), "UTF-8");
                    
                    resposta.setStatus(StatusResposta.OK);                                    
                    resposta.setErro(erro);
                }             
            } 
            else
            {
                // The status is set to OK before decoding. A decompression or parse failure after
                // this point is turned by the catch into a server connection error.
                resposta.setStatus(StatusResposta.OK);                
                is = urlConnection.getInputStream();
                
                InputStreamReader isr;

                QueryType tipoConsulta = consulta.getTipoConsulta();
                
                if (tipoConsulta.equals(QueryType.VOLANTES))
                {
                    // VOLANTES responses are copied into the caller's stream, decompressed
                    // first when gzip-encoded, as for JSON. Closing the buffered wrapper also
                    // closes the caller's stream.
                    fileOut = new BufferedOutputStream(consulta.getFileOutputStream());
                    // Example: a VOLANTES reply with Content-Encoding gzip is inflated while it is
                    // copied, so the caller's stream receives plain bytes. Without that header the
                    // bytes are copied unchanged.
                    IOUtils.copy("gzip".equals(urlConnection.getContentEncoding()) ? new GZIPInputStream(is) : is, fileOut);
                    IOUtils.closeQuietly(fileOut);
                    // For VOLANTES the result is the file name taken from the query, not the
                    // downloaded content.
                    resposta.setResposta(consulta.getFileName());
                }
                else
                {   
                    byte[] b;
                    
                    // The whole body is buffered in memory first, so the reader below works on a
                    // byte array rather than on the connection.
                    if ("gzip".equals(urlConnection.getContentEncoding()))
                    {
                        b = IOUtils.toByteArray(new GZIPInputStream(is));
                    }
                    else
                    {
                        b = IOUtils.toByteArray(is);
                    }
                    
                    // No charset is given, so the reader decodes with the platform default
                    // charset.
                    isr = new InputStreamReader(new ByteArrayInputStream(b));

                    if (tipoConsulta.equals(QueryType.RESULTADOS))
                    {
                        resposta.setResposta(new Gson().fromJson(isr, Resultados.class));
                    }
                    else if (tipoConsulta.equals(QueryType.CONCURSO))
                    {       
                        // CONCURSO replies are JSON arrays whose element class depends on the
                        // lottery. A lottery with no matching branch leaves the result unset while
                        // the status stays OK.
                        if (consulta.getLoteria().equals(Lottery.MEGASENA)) 
                        {
                            // The anonymous TypeToken subclass keeps the generic List element
                            // type, which erasure would otherwise drop, so Gson builds
                            // ConcursoMegasena objects instead of generic maps.
                            Type listType = new TypeToken<List<ConcursoMegasena>>() {}.getType();
                            resposta.setResposta(new Gson().fromJson(isr, listType));
                        }
                        else if (consulta.getLoteria().equals(Lottery.LOTOFACIL)) 
                        {
                            Type listType = new TypeToken<List<ConcursoLotofacil>>() {}.getType();
                            resposta.setResposta(new Gson().fromJson(isr, listType));       
                        }
                        else if (consulta.getLoteria().equals(Lottery.QUINA)) 
                        {
                            Type listType = new TypeToken<List<ConcursoQuina>>() {}.getType();
                            resposta.setResposta(new Gson().fromJson(isr, listType));       
                        }
                        else if (consulta.getLoteria().equals(Lottery.LOTOMANIA)) 
                        {
                            Type listType = new TypeToken<List<ConcursoLotomania>>() {}.getType();
                            resposta.setResposta(new Gson().fromJson(isr, listType));       
                        }
                        else if (consulta.getLoteria().equals(Lottery.TIMEMANIA)) 
                        {
                            Type listType = new TypeToken<List<ConcursoTimemania>>() {}.getType();
                            resposta.setResposta(new Gson().fromJson(isr, listType));       
                        }
                        else if (consulta.getLoteria().equals(Lottery.DUPLASENA)) 
                        {
                            Type listType = new TypeToken<List<ConcursoDuplasena>>() {}.getType();
                            resposta.setResposta(new Gson().fromJson(isr, listType));       
                        }
                        else if (consulta.getLoteria().equals(Lottery.FEDERAL)) 
                        {
                            Type listType = new TypeToken<List<ConcursoFederal>>() {}.getType();
                            resposta.setResposta(new Gson().fromJson(isr, listType));       
                        }
                        else if (consulta.getLoteria().equals(Lottery.DIADESORTE)) 
                        {
                            Type listType = new TypeToken<List<ConcursoDiaDeSorte>>() {}.getType();
                            resposta.setResposta(new Gson().fromJson(isr, listType));       
                        }
                        else if (consulta.getLoteria().equals(Lottery.LOTECA)) 
                        {
                            Type listType = new TypeToken<List<ConcursoLoteca>>() {}.getType();
                            resposta.setResposta(new Gson().fromJson(isr, listType));       
                        }  
                        else if (consulta.getLoteria().equals(Lottery.LOTOGOL)) 
                        {
                            Type listType = new TypeToken<List<ConcursoLotogol>>() {}.getType();
                            resposta.setResposta(new Gson().fromJson(isr, listType));       
                        }
                        else if (consulta.getLoteria().equals(Lottery.SUPERSETE)) 
                        {
                           Type listType = new TypeToken<List<ConcursoSuperSete>>() {}.getType();
                           resposta.setResposta(new Gson().fromJson(isr, listType));       
                        }                        
                    }
                    else if (tipoConsulta.equals(QueryType.ACERTOS))
                    {
                        resposta.setResposta(new Gson().fromJson(isr, ResultadoConsultaAcertos.class));
                    }
                    else if (tipoConsulta.equals(QueryType.MATRIZES))
                    {
                        // MATRIZES and NOMES_LOTERIAS both decode to a flat list of strings, while
                        // MATRIZ decodes to a list of string lists.
                        Type listType = new TypeToken<List<String>>() {}.getType();
                        resposta.setResposta(new Gson().fromJson(isr, listType));
                    }          
                    else if (tipoConsulta.equals(QueryType.MATRIZ))
                    {
                        Type listType = new TypeToken<List<List<String>>>() {}.getType();
                        resposta.setResposta(new Gson().fromJson(isr, listType));
                    }         
                    else if (tipoConsulta.equals(QueryType.NOMES_LOTERIAS))
                    {
                        Type listType = new TypeToken<List<String>>() {}.getType();
                        resposta.setResposta(new Gson().fromJson(isr, listType));
                    }
                    else if (tipoConsulta.equals(QueryType.ESTATISTICAS))
                    {
                        Type listType = new TypeToken<List<Estatisticas>>() {}.getType();
                        resposta.setResposta(new Gson().fromJson(isr, listType));
                    }                    
                    // Closing the reader only releases the in-memory byte stream; the network
                    // stream is closed in the finally block.
                    IOUtils.closeQuietly(isr);
                }
            }      
        } 
        catch (Exception ex) 
        {    
            // A fallback text is logged when the exception has no message.
            Log.e("ClientWebService", ex.getMessage() != null ? ex.getMessage() : "erro");
            
            // If the initial status is still in place, the failure happened before any HTTP status
            // was handled, for example a connect timeout, so the client-error description is
            // attached.
            if (resposta.getStatus() != null && resposta.getStatus().equals(StatusResposta.ERRO_CONEXAO_CLIENTE))
            {
                resposta.setErro(StatusResposta.ERRO_CONEXAO_CLIENTE.getDescricao());
            }
            else
            {
                 // Otherwise the status becomes a server connection error. The error text is
                 // filled in only for ConnectException, so a Gson or gzip failure keeps whatever
                 // error text was already set.
                 resposta.setStatus(StatusResposta.ERRO_CONEXAO_SERVIDOR);
                 if (ex instanceof ConnectException)
                 {
                     resposta.setErro(StatusResposta.ERRO_CONEXAO_SERVIDOR.getDescricao());
                 }
            }
        } 
        finally 
        {
            // Errors while closing are ignored, so the reply built above is still returned.
            try 
            {
                if (is != null) is.close();
                if (out != null) out.close();
                if (fileOut != null) fileOut.close();
                if (urlConnection != null) urlConnection.disconnect();
            } 
            catch (Exception e) {}
        }
        return resposta;
    }
    
}
