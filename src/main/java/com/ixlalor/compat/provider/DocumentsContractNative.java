/*
 * Runs DocumentsContract document operations by one of two routes, chosen on each call by
 * Utils.a(). When it returns true, the call goes straight to the same-named
 * DocumentsContractWrapper method. Otherwise the DocumentsContract method is named with its exact
 * parameter types and handed to MethodReflection.d with null in the receiver position. The Object
 * result is then cast to the declared return type. The methods share no state, so they can be
 * called in any order.
 */
package com.ixlalor.compat.provider;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.CancellationSignal;
import android.provider.DocumentsContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.provider.DocumentsContractWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;

public class DocumentsContractNative {
    @Nullable
    public static Uri createDocument(@NonNull ContentResolver contentResolver, @NonNull Uri parentDocumentUri, @NonNull String mimeType, @NonNull String displayName) throws FileNotFoundException {
        if (Utils.a()) {
            return DocumentsContractWrapper.createDocument(contentResolver, parentDocumentUri, mimeType, displayName);
        } else if (Utils.a())
            throw new OPRuntimeException("not Supported");
        // The four parameter types, in this order, pick the createDocument(ContentResolver, Uri,
        // String, String) signature. mimeType and displayName are both String, so swapping them in
        // the argument array would still name the same method but would swap their meaning.
        Class clazz = DocumentsContract.class;
        Class[] parameterTypes = new Class[4];
        parameterTypes[0] = ContentResolver.class;
        parameterTypes[1] = Uri.class;
        parameterTypes[2] = String.class;
        parameterTypes[3] = String.class;
        Method method = MethodReflection.b(clazz, "createDocument", parameterTypes);
        return ((Uri) MethodReflection.d(method, null, new Object[]{contentResolver, parentDocumentUri, mimeType, displayName}));
    }


    /**
     * The method returns a primitive, so the Boolean cast unboxes the reflective result. A null
     * result would throw NullPointerException rather than return false.
     */
    public static boolean deleteDocument(@NonNull ContentResolver contentResolver, @NonNull Uri documentUri)
            throws FileNotFoundException {
        if (Utils.a()) {
            return DocumentsContractWrapper.deleteDocument(contentResolver, documentUri);
        } else if (Utils.a())
            throw new OPRuntimeException("not Supported");
        Class clazz = DocumentsContract.class;
        Class[] parameterTypes = new Class[2];
        parameterTypes[0] = ContentResolver.class;
        parameterTypes[1] = Uri.class;
        Method method = MethodReflection.b(clazz, "deleteDocument", parameterTypes);
        return ((Boolean) MethodReflection.d(method, null, new Object[]{contentResolver, documentUri}));
    }


    @Nullable
    public static Bitmap getDocumentThumbnail(@NonNull ContentResolver contentResolver, @NonNull Uri documentUri, @NonNull Point sizeHint, @Nullable CancellationSignal signal) throws FileNotFoundException {
        if (Utils.a()) {
            return DocumentsContractWrapper.getDocumentThumbnail(contentResolver, documentUri, sizeHint, signal);
        } else if (Utils.a())
            throw new OPRuntimeException("not Supported");

        // The CancellationSignal slot is listed even though signal may be null, because the type
        // array, not the argument values, fixes the overload. A null signal is passed through as
        // is.
        Class clazz = DocumentsContract.class;
        Class[] parameterTypes = new Class[4];
        parameterTypes[0] = ContentResolver.class;
        parameterTypes[1] = Uri.class;
        parameterTypes[2] = Point.class;
        parameterTypes[3] = CancellationSignal.class;
        Method method = MethodReflection.b(clazz, "getDocumentThumbnail", parameterTypes);
        return ((Bitmap) MethodReflection.d(method, null, new Object[]{contentResolver, documentUri, sizeHint, signal}));
    }


    /**
     * Unlike the other methods here, it declares no checked exception and carries no nullness
     * annotations. It returns whatever String the reflective call yields, cast without further
     * checks.
     */
    public static String getPathDocument(ContentResolver contentResolver, Uri documentUri) {
        if (Utils.a()) {
            return DocumentsContractWrapper.getPathDocument(contentResolver, documentUri);
        } else if (Utils.a())
            throw new OPRuntimeException("not Supported");

        Class clazz = DocumentsContract.class;
        Class[] parameterTypes = new Class[2];
        parameterTypes[0] = ContentResolver.class;
        parameterTypes[1] = Uri.class;
        Method method = MethodReflection.b(clazz, "getPathDocument", parameterTypes);
        return ((String) MethodReflection.d(method, null, new Object[]{contentResolver, documentUri}));
    }

    @Nullable
    public static Uri renameDocument(@NonNull ContentResolver contentResolver, @NonNull Uri documentUri, @NonNull String displayName) throws FileNotFoundException {
        if (Utils.a()) {
            return DocumentsContractWrapper.renameDocument(contentResolver, documentUri, displayName);
        } else if (Utils.a())
            throw new OPRuntimeException("not Supported");

        // Three parameter types match the three arguments. The Uri from the reflective path is
        // cast directly and may be null, as the @Nullable annotation on the method allows.
        Class clazz = DocumentsContract.class;
        Class[] parameterTypes = new Class[3];
        parameterTypes[0] = ContentResolver.class;
        parameterTypes[1] = Uri.class;
        parameterTypes[2] = String.class;
        Method method = MethodReflection.b(clazz, "renameDocument", parameterTypes);
        return ((Uri) MethodReflection.d(method, null, new Object[]{contentResolver, documentUri, displayName}));
    }

    @NonNull
    public static Uri setManageMode(@NonNull Uri rootUri) {
        if (Utils.a()) {
            return DocumentsContractWrapper.setManageMode(rootUri);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        // Takes only the root Uri and no ContentResolver, so this is the one method here whose
        // reflective call carries a single argument.
        Class clazz = DocumentsContract.class;
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = Uri.class;
        Method method = MethodReflection.b(clazz, "setManageMode", parameterTypes);
        return ((Uri) MethodReflection.d(method, null, new Object[]{rootUri}));
    }

}
