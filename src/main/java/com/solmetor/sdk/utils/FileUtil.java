/*
 * Loads a named resource through FileUtil's own class loader and returns its lines decoded as
 * UTF-8, failing with an IOException when the resource cannot be found.
 */
package com.solmetor.sdk.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class FileUtil {

    /**
     * Reads the lines of a resource on the plugin's class path.
     */
    public static List<String> readLines(String name) throws IOException {
        try (InputStream inputStream = FileUtil.class.getClassLoader().getResourceAsStream(name)) {
            // getResourceAsStream gives null for an unknown name, so this turns that case into the
            // same IOException path callers already handle.
            if (inputStream == null) {
                throw new IOException("Missing resource: " + name);
            }
            return new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8)).lines().toList();
        }
    }
}
