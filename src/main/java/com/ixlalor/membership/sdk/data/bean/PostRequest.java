/*
 * Describes a POST request as header and parameter maps plus a list of file parts, assembled
 * through Builder. Each add method creates its map or list on first use, so a field stays null
 * when nothing of that kind was added. build() hands the builder's own collections to the new
 * request without copying them, so later builder calls change requests that were already built.
 */
package com.ixlalor.membership.sdk.data.bean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostRequest {
    final public Map<String, String> header;
    final public Map<String, String> params;

    /**
     * Unlike header and params, files is not final, so the list reference can be replaced after
     * build.
     */
    public List<FileInput> files;

    private PostRequest(Builder builder) {
        this.params = builder.params;
        this.header = builder.header;
        this.files = builder.files;
    }

    public static class Builder {

        Map<String, String> params;
        Map<String, String> header;
        List<FileInput> files;

        public Builder(){
        }

        /**
         * The type argument is stored as the FileInput's filename. Calls append in order, and the
         * same key can appear more than once.
         */
        public Builder addFile(final String key, final String type, final File file) {
            if (files == null)
                files = new ArrayList<>();

            FileInput fileInput = new FileInput(key, type, file);
            files.add(fileInput);
            return this;
        }

        /**
         * A repeated key overwrites the earlier value, since the map is a HashMap.
         */
        public Builder addHeader(String key, String value){
            if (header == null)
                header = new HashMap<>();

            header.put(key, value);
            return this;
        }

        public Builder addParams(String key, String value){
            if (params == null)
                params = new HashMap<>();

            params.put(key, value);
            return this;
        }

        public PostRequest build() {
            return new PostRequest(this);
        }

        /**
         * Replaces the whole header map with the caller's map and drops any earlier addHeader
         * entries. Later addHeader calls write into the caller's map, and a null argument makes
         * the next addHeader start a new map.
         */
        public Builder headers(Map<String, String> header){
            this.header = header;
            return this;
        }

        /**
         * Works like headers(): it swaps in the caller's map, so calling it after
         * RequestParamsUtil's fixed parameters are added would discard them.
         */
        public Builder params(Map<String, String> params){
            this.params = params;
            return this;
        }
    }

    public static class FileInput {
        public String key;
        public String filename;
        public File file;
        public FileInput(String key, String filename, File file){
            this.key = key;
            this.filename = filename;
            this.file = file;
        }

        @Override
        public String toString(){
            return "FileInput{" +
                    "key='" + key + '\'' +
                    ", filename='" + filename + '\'' +
                    ", file=" + file +
                    '}';
        }
    }

}
