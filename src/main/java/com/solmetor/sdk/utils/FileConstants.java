/*
 * Reads SDK and server version strings and a repository list from named files through FileUtil.
 * Single values use the file's first line, and repositories use every line.
 */
package com.solmetor.sdk.utils;

import java.util.List;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.SneakyThrows;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class FileConstants {

    @SneakyThrows
    public static String getMCServerVersion() {
        // getFirst throws if the file has no lines.
        return FileUtil.readLines("latestMCServer").getFirst();
    }

    @SneakyThrows
    public static String getMCServerApiVersion() {
        return FileUtil.readLines("latestMCServerApi").getFirst();
    }

    @SneakyThrows
    public static String getSDKVersion() {
        return FileUtil.readLines("sdk-version").getFirst();
    }

    @SneakyThrows
    public static List<String> getRepositories() {
        return FileUtil.readLines("repositories");
    }

}
