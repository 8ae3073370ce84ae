/*
 * Content provider that streams a bundled XML configuration resource to other apps through a pipe.
 * openFile matches the URI; for the configuration path it opens the raw resource and returns the
 * read end of a pipe, while a background writer copies the resource into the write end in 8 KB
 * chunks. The widget pattern is registered in the matcher, but openFile has no case for it, so it
 * throws like any unknown URI. Row-style access is not offered: insert and delete throw, update
 * reports zero rows, and query and getType return null.
 */
package mn.ralvivo.tv.message;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.ralvivo.smarttv.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mn.ralvivo.tv.util.Logger;

public class ConfigurationProvider extends ContentProvider {
    /**
     * Authority for this content provider.
     */
    private static final String AUTHORITY = "tvlauncher.config";

    /**
     * URI ID for configuration file request.
     */
    private static final int CONFIGURATION = 1;
    /**
     * MIME type handed to the pipe helper for the configuration stream.
     */
    private static final String CONFIGURATION_TYPE = "text/xml";

    private static final String AUTHORITY_WIDGET = "tvlauncher.widget";

    private static final int WIDGET = 3;
    /**
     * Matches incoming URIs against the configuration and widget patterns.
     */
    private final static UriMatcher uriMatcher;

    /**
     * Segment definition for the configuration file URIs.
     */
    private static final String CONFIGURATION_PATH = "configuration";
    private static final String WIDGET_PATH = "widget";

    /*
     * Creates and initializes the URI matcher
     */
    static {
        // Creates a new instance
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Add a pattern that routes URIs terminated with "configuration" to a CONFIGURATION
        // operation
        uriMatcher.addURI(AUTHORITY, CONFIGURATION_PATH, CONFIGURATION);

        // Widget URIs resolve to WIDGET here, but openFile has no branch for that code.
        uriMatcher.addURI(AUTHORITY_WIDGET, WIDGET_PATH, WIDGET);
    }

    @Override
    public String getType(Uri uri) {
        return null;

    }

    @Override
    public boolean onCreate() {

        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Intentional no-op.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Logger.verbose("ConfigurationProvider", "openFile uri patch " + uri.getPath());
        switch (uriMatcher.match(uri)) {
            case CONFIGURATION:
                // Get the input stream for the XML file.
                final InputStream inputStream = getContext().getResources()
                        .openRawResource(R.raw.configuration);
                // openPipeHelper creates the pipe, runs writeDataToPipe on a background thread
                // with the write end, and returns the read end at once; the helper closes the
                // write end after the writer returns, which the reader sees as end of file.
                ParcelFileDescriptor result = openPipeHelper(uri, CONFIGURATION_TYPE, null, null,
                        new PipeDataWriter<Object>() {
                            @Override
                            public void writeDataToPipe(final ParcelFileDescriptor output,
                                    final Uri uri, final String mimeType, final Bundle opts,
                                    final Object args) {
                                // Try-with-resources closes the resource stream however the copy
                                // ends.
                                try (inputStream) {
                                    final FileOutputStream out = new FileOutputStream(
                                            output.getFileDescriptor());
                                    final byte[] buffer = new byte[8192];
                                    int size;

                                    // read returns -1 at the end of the resource, and each pass
                                    // writes only the bytes just read; a 10000-byte file goes out
                                    // as 8192 bytes and then 1808.
                                    while ((size = inputStream.read(buffer)) != -1) {
                                        out.write(buffer, 0, size);
                                    }
                                } catch (final IOException e) {
                                    // An error here, for instance when the reader closes its end
                                    // early, is only logged; the reader just gets a shorter
                                    // stream.
                                    Logger.error("ConfigurationProvider",
                                            "Failed to send file " + uri, e);
                                }
                            }
                        });
                return result;
            default:
                // Reached by unknown URIs and also by the widget URI.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

}
