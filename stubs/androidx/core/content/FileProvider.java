// Stand-in for androidx.core's FileProvider: content URIs for the app's own files, under the provider the manifest
// declares with this class, and the ContentProvider that serves them (the package installer reads the APK through it).
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";
    private static final HashMap<String, Roots> CACHE = new HashMap<>();

    private Roots roots;

    /** The named roots of one provider, read from its paths XML. */
    static final class Roots {
        final String authority;
        final LinkedHashMap<String, File> roots = new LinkedHashMap<>();

        Roots(String authority) {
            this.authority = authority;
        }

        Uri uriFor(File file) {
            String path;
            try {
                path = file.getCanonicalPath();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
            }
            // The longest root that holds the file names it.
            Map.Entry<String, File> best = null;
            for (Map.Entry<String, File> root : this.roots.entrySet()) {
                String rootPath = root.getValue().getPath();
                if (isUnder(path, rootPath) && (best == null || rootPath.length() > best.getValue().getPath().length())) {
                    best = root;
                }
            }
            if (best == null) {
                throw new IllegalArgumentException("Failed to find configured root that contains " + path);
            }
            String rootPath = best.getValue().getPath();
            String relative = rootPath.endsWith("/") ? path.substring(rootPath.length()) : path.substring(rootPath.length() + 1);
            return new Uri.Builder().scheme("content").authority(this.authority)
                    .encodedPath(Uri.encode(best.getKey()) + '/' + Uri.encode(relative, "/")).build();
        }

        File fileFor(Uri uri) {
            String path = uri.getEncodedPath();
            int split = path.indexOf('/', 1);
            if (split < 0) {
                throw new IllegalArgumentException("Unable to find configured root for " + uri);
            }
            String name = Uri.decode(path.substring(1, split));
            File root = this.roots.get(name);
            if (root == null) {
                throw new IllegalArgumentException("Unable to find configured root for " + uri);
            }
            File file;
            try {
                file = new File(root, Uri.decode(path.substring(split + 1))).getCanonicalFile();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + uri);
            }
            if (!isUnder(file.getPath(), root.getPath())) {
                throw new SecurityException("Resolved path jumped beyond configured root");
            }
            return file;
        }

        static boolean isUnder(String path, String rootPath) {
            return path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + '/');
        }
    }

    /**
     * The content URI of a file under one of the roots of the provider that this package declares
     * with this class.
     */
    public static Uri d(Context context, File file) {
        // Unlike androidx's getUriForFile, which is given the authority, this looks up the
        // provider that the package declares with this class and uses the first authority that
        // provider lists. A package that declares none gets IllegalArgumentException.
        return rootsFor(context, declaredProvider(context)).uriFor(file);
    }

    private static ProviderInfo declaredProvider(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("Unknown package " + context.getPackageName(), e);
        }
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                if (FileProvider.class.getName().equals(provider.name)) {
                    return provider;
                }
            }
        }
        throw new IllegalArgumentException("No " + FileProvider.class.getName() + " declared in " + context.getPackageName());
    }

    private static Roots rootsFor(Context context, ProviderInfo provider) {
        // A provider may list several authorities; the first one names its URIs.
        String authority = provider.authority.split(";")[0];
        synchronized (CACHE) {
            Roots roots = CACHE.get(authority);
            if (roots == null) {
                try {
                    roots = parseRoots(context, provider, authority);
                } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
                    throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " meta-data", e);
                }
                CACHE.put(authority, roots);
            }
            return roots;
        }
    }

    private static Roots parseRoots(Context context, ProviderInfo provider, String authority) throws IOException, org.xmlpull.v1.XmlPullParserException {
        Roots roots = new Roots(authority);
        XmlResourceParser parser = provider.loadXmlMetaData(context.getPackageManager(), META_DATA_FILE_PROVIDER_PATHS);
        if (parser == null) {
            throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
        }
        int type;
        while ((type = parser.next()) != XmlResourceParser.END_DOCUMENT) {
            if (type != XmlResourceParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            String name = parser.getAttributeValue(null, "name");
            String path = parser.getAttributeValue(null, "path");
            File base;
            // Only these four tags make a root. androidx's FileProvider also maps root-path,
            // external-path and external-media-path, which this stub skips, so a paths XML that
            // uses them adds no root and uriFor fails for files under them.
            switch (tag) {
                case "files-path":
                    base = context.getFilesDir();
                    break;
                case "cache-path":
                    base = context.getCacheDir();
                    break;
                case "external-files-path":
                    base = context.getExternalFilesDir(null);
                    break;
                case "external-cache-path":
                    base = context.getExternalCacheDir();
                    break;
                default:
                    base = null;
                    break;
            }
            if (base != null) {
                if (name == null || name.isEmpty()) {
                    throw new IllegalArgumentException("Name must not be empty");
                }
                File root = path != null ? new File(base, path) : base;
                roots.roots.put(name, root.getCanonicalFile());
            }
        }
        parser.close();
        return roots;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        if (info.exported) {
            throw new SecurityException("Provider must not be exported");
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException("Provider must grant uri permissions");
        }
        this.roots = rootsFor(context, info);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = this.roots.fileFor(uri);
        if (projection == null) {
            projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        String[] columns = new String[projection.length];
        Object[] values = new Object[projection.length];
        int count = 0;
        for (String column : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(column)) {
                columns[count] = OpenableColumns.DISPLAY_NAME;
                values[count++] = file.getName();
            } else if (OpenableColumns.SIZE.equals(column)) {
                columns[count] = OpenableColumns.SIZE;
                values[count++] = file.length();
            }
        }
        String[] usedColumns = new String[count];
        Object[] usedValues = new Object[count];
        System.arraycopy(columns, 0, usedColumns, 0, count);
        System.arraycopy(values, 0, usedValues, 0, count);
        MatrixCursor cursor = new MatrixCursor(usedColumns, 1);
        cursor.addRow(usedValues);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File file = this.roots.fileFor(uri);
        int dot = file.getName().lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(dot + 1));
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return this.roots.fileFor(uri).delete() ? 1 : 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(this.roots.fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }
}
