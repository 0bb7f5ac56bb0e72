/*
 * Builds the JSON body of a service query. The constructor seeds a JSON object with a numeric auth
 * property, callers then add properties and arrays, and getJsonConsulta serializes the object with
 * Gson. The query type, lottery, file name and output stream travel alongside the JSON for
 * whichever code runs the query.
 */
package br.com.dordano.dto;

import android.util.Base64;

import br.com.dordano.game.Lottery;
import br.com.dordano.service.QueryType;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.OutputStream;

public class Consulta {

	private static final String TOKEN = "Wl5DTFhYXExGXl5dREddVF5CQw==";

	private JsonObject json;
	private QueryType tipoConsulta;
	private Lottery loteria;

	private String fileName;
	private OutputStream fileOutputStream;

	public Consulta(QueryType tipoConsulta) {
		super();
		this.tipoConsulta = tipoConsulta;

		json = new JsonObject();
		// The decoded characters must parse as a long, or the constructor throws
		// NumberFormatException before any other property exists.
		json.addProperty("auth", Long.valueOf(xor(TOKEN)));
	}

	// Decodes the Base64 value and XORs it with a fixed key, yielding a numeric string
	private static long xor(String string) {

		String password = "lotto";
		char[] key = password.toCharArray();
		char[] data = new String(Base64.decode(string, Base64.DEFAULT)).toCharArray();
		final int LEN = data.length, KEYLEN = key.length;
		char[] out = new char[LEN];
		for (int i = 0; i < LEN; i++) {
			// The key index wraps through i % KEYLEN, so the key repeats across data of any
			// length.
			out[i] = (char) (data[i] ^ key[i % KEYLEN]);
		}
		return Long.parseLong(new String(out));

	}

	public void addJsonArray(String property, JsonArray recursos) {
		this.json.add(property, recursos);
	}

	public void addJsonProperty(String property, String value) {
		this.json.addProperty(property, value);
	}

	public String getFileName() {
		return fileName;
	}

	public OutputStream getFileOutputStream() {
		return fileOutputStream;
	}

	/**
	 * A new Gson is created on each call, so the string reflects every property added so far.
	 */
	public String getJsonConsulta() {
		return new Gson().toJson(json);
	}

	public Lottery getLoteria() {
		return loteria;
	}

	public QueryType getTipoConsulta() {
		return tipoConsulta;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileOutputStream(OutputStream fileOutputStream) {
		this.fileOutputStream = fileOutputStream;
	}

	/**
	 * Replacing the object drops the auth property set in the constructor unless the new object
	 * carries its own.
	 */
	public void setJson(JsonObject json) {
		this.json = json;
	}

	public void setLoteria(Lottery loteria) {
		this.loteria = loteria;
	}

}
