/*
 * Holds the parts of a POST request: headers, form parameters and file parts. The Builder creates
 * each map or list only when its first entry is added. build hands those same collections to the
 * PostRequest without copying them, so any part never added stays null.
 */
package com.ixlalor.membership.data.network;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostRequest {
    public final Map<String, String> header;
    public final Map<String, String> params;
    public List<FileInput> files;

    private PostRequest(Builder builder) {
        params = builder.params;
        header = builder.header;
        files = builder.files;
    }

    public static class FileInput {

        public String key;
        public String filename;
        public File file;

        public FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }

        @Override
        public String toString() {
            return "FileInput{" +
                    "key='" + key + '\'' +
                    ", filename='" + filename + '\'' +
                    ", file=" + file +
                    '}';
        }
    }

    public static class Builder {
        Map<String, String> header;
        Map<String, String> params;
        List<FileInput> files;

        public Builder headers(Map<String, String> header) {
            this.header = header;
            return this;
        }

        /**
         * params and headers replace whatever collection was built so far; entries added later go
         * into the supplied map.
         */
        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * A repeated key overwrites the earlier value. For example, addParams("method","a") then
         * addParams("method","b") leaves "b".
         */
        public Builder addParams(String key, String val) {
            if (this.params == null) {
                params = new HashMap<>();
            }
            params.put(key, val);
            return this;
        }

        public Builder addHeader(String key, String val) {
            if (this.header == null) {
                header = new HashMap<>();
            }
            header.put(key, val);
            return this;
        }

        /**
         * The filePath argument is stored as FileInput.filename.
         */
        public Builder addFile(String name, String filePath, File file) {
            if (files == null) {
                files = new ArrayList<>();
            }
            files.add(new FileInput(name, filePath, file));
            return this;
        }

        /**
         * Calling build twice yields requests that share the builder's maps and list, so later add
         * calls change both.
         */
        public PostRequest build() {
            return new PostRequest(this);
        }
    }
}
