// Stand-in for the support library's ArrayMap (com.android.support, replaced by AndroidX here and not
// jetified): pdfium-android 1.9.0, the PDF viewer's engine, still names the old class. It is AndroidX's.
package android.support.v4.util;

public class ArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {
}
