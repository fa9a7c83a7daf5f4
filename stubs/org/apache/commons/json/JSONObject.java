/*
 * Stand-in for org.apache.commons.json.JSONObject, which no package registry
 * serves: a small replacement handing on to org.json, with only the members
 * the generator calls.
 */
package org.apache.commons.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.json.JSONTokener;

/**
 * A JSON object read from and written to streams.
 */
public class JSONObject {

  /** The object behind this one */
  private final org.json.JSONObject json;

  /** An empty object. */
  public JSONObject() {

    json = new org.json.JSONObject();
  }

  /**
   * Reads an object.
   *
   * @param in the UTF-8 text of the object
   */
  public JSONObject(InputStream in) {

    json = new org.json.JSONObject(new JSONTokener(in));
  }

  /**
   * Sets a value.
   *
   * @param key the key
   * @param value the value
   * @return this object
   */
  public JSONObject put(String key, boolean value) {

    json.put(key, value);
    return this;
  }

  /**
   * Writes the object and flushes the stream, which stays open.
   *
   * @param out the stream
   * @throws IOException on a write error
   */
  public void write(OutputStream out) throws IOException {

    Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    json.write(writer);
    writer.flush();
  }
}
