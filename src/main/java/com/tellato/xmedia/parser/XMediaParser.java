/*
 * Binds a Gson instance to one target Type and deserializes JSON from a string or a file into
 * mData, which getElement then returns.
 */
package com.tellato.xmedia.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * All elements must be normal Java objects
 */
public class XMediaParser<T> {
    protected Gson mGson = null;
    /**
     * Holds the last successful parse; a failed or skipped parse leaves it unchanged, so a reused
     * parser can return an earlier element.
     */
    protected T mData = null;
    protected Type mType = null;

    public XMediaParser(Type type) {
        mType = type;

        mGson = new GsonBuilder().serializeNulls().create();
    }

    public T getElement() {
        return mData;
    }

    public void parse(File file) {
        try {
            // A missing path or a directory is skipped quietly and no error is raised.
            if (file.exists() && file.isFile()) {
                // try-with-resources closes the reader even when Gson throws.
                try (FileReader reader = new FileReader(file)) {
                    mData = this.mGson.fromJson(reader, this.mType);
                }
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void parse(String jsonStr) {
        try {
            mData = this.mGson.fromJson(jsonStr, this.mType);
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}
