/*
 * Stand-in for the native library omgjnitool-lib behind com.meltatec.omgbase.OmgJniTool.
 * Request bodies go on the wire as standard Base64 (RFC 4648 alphabet, '=' padding, no line
 * breaks) of their bytes, the form that the header "security_sign: base64" names:
 *   method1, method4: bytes -> Base64 text;  method2, method5: Base64 text -> bytes
 *   (invalid text throws IllegalArgumentException);
 *   method0: the device check, false when the context is null or an su binary is present
 *   (a rooted device).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

static const char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static jstring encode(JNIEnv *env, jbyteArray bytes) {
    if (bytes == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), "bytes");
        return NULL;
    }
    jsize n = (*env)->GetArrayLength(env, bytes);
    jbyte *in = (*env)->GetByteArrayElements(env, bytes, NULL);
    char *out = malloc(((size_t) n + 2) / 3 * 4 + 1);
    size_t o = 0;
    for (jsize i = 0; i < n; i += 3) {
        unsigned v = (unsigned char) in[i] << 16;
        if (i + 1 < n) v |= (unsigned char) in[i + 1] << 8;
        if (i + 2 < n) v |= (unsigned char) in[i + 2];
        out[o++] = ALPHABET[v >> 18 & 63];
        out[o++] = ALPHABET[v >> 12 & 63];
        out[o++] = i + 1 < n ? ALPHABET[v >> 6 & 63] : '=';
        out[o++] = i + 2 < n ? ALPHABET[v & 63] : '=';
    }
    out[o] = 0;
    (*env)->ReleaseByteArrayElements(env, bytes, in, JNI_ABORT);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

static int value_of(char c) {
    const char *p = c ? strchr(ALPHABET, c) : NULL;
    return p ? (int) (p - ALPHABET) : -1;
}

static jbyteArray decode(JNIEnv *env, jstring text) {
    if (text == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), "text");
        return NULL;
    }
    const char *in = (*env)->GetStringUTFChars(env, text, NULL);
    size_t n = strlen(in);
    unsigned char *out = malloc(n / 4 * 3 + 1);
    size_t o = 0;
    int ok = n % 4 == 0;
    for (size_t i = 0; ok && i < n; i += 4) {
        int pad = (in[i + 3] == '=') + (in[i + 2] == '=' && in[i + 3] == '=');
        int a = value_of(in[i]), b = value_of(in[i + 1]);
        int c = pad > 1 ? 0 : value_of(in[i + 2]), d = pad > 0 ? 0 : value_of(in[i + 3]);
        if (a < 0 || b < 0 || c < 0 || d < 0 || (pad && i + 4 < n)) {
            ok = 0;
            break;
        }
        unsigned v = a << 18 | b << 12 | c << 6 | d;
        out[o++] = v >> 16;
        if (pad < 2) out[o++] = v >> 8 & 255;
        if (pad < 1) out[o++] = v & 255;
    }
    (*env)->ReleaseStringUTFChars(env, text, in);
    jbyteArray result = NULL;
    if (ok) {
        result = (*env)->NewByteArray(env, (jsize) o);
        (*env)->SetByteArrayRegion(env, result, 0, (jsize) o, (const jbyte *) out);
    } else {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "not Base64");
    }
    free(out);
    return result;
}

JNIEXPORT jboolean JNICALL Java_com_meltatec_omgbase_OmgJniTool_method0(JNIEnv *env, jclass cls, jobject context) {
    static const char *SU[] = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
    if (context == NULL) return JNI_FALSE;
    for (size_t i = 0; i < sizeof SU / sizeof *SU; i++) {
        if (access(SU[i], F_OK) == 0) return JNI_FALSE;
    }
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_meltatec_omgbase_OmgJniTool_method1(JNIEnv *env, jclass cls, jbyteArray bytes) {
    return encode(env, bytes);
}

JNIEXPORT jbyteArray JNICALL Java_com_meltatec_omgbase_OmgJniTool_method2(JNIEnv *env, jclass cls, jstring text) {
    return decode(env, text);
}

JNIEXPORT jstring JNICALL Java_com_meltatec_omgbase_OmgJniTool_method4(JNIEnv *env, jclass cls, jbyteArray bytes) {
    return encode(env, bytes);
}

JNIEXPORT jbyteArray JNICALL Java_com_meltatec_omgbase_OmgJniTool_method5(JNIEnv *env, jclass cls, jstring text) {
    return decode(env, text);
}
