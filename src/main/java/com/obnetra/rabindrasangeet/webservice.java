package com.obnetra.rabindrasangeet;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Calls the app's web service, at the address in the system property webservice.url.
 */
public class webservice {
    public static String serviceAddress = System.getProperty("webservice.url", "http://localhost:8089/");

    /** Posts the request to the method and returns the reply's text; throws when the call fails. */
    public static String invokeHelloWorldWS(String request, String methodName, String format) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serviceAddress + methodName).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/" + format + "; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(methodName + " answered " + connection.getResponseCode());
        }
        try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8")) {
            return reply.useDelimiter("\\A").hasNext() ? reply.next() : "";
        }
    }
}
