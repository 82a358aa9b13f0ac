/*
 * Stand-in for the vendor's native MD5 library libMd5.so (the real one cannot be had here), for
 * com.veltazo.j2cmodel.Md5. md5(src, mode, charset) returns the 16-byte MD5 digest of src's UTF-8
 * bytes, computed by the JDK's java.security.MessageDigest; mode and charset are ignored. On any
 * failure it returns an empty array (AuthClient.md5Hex then uses a zero digest).
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_veltazo_j2cmodel_Md5_nativeSetup(JNIEnv *env, jobject self) { }

JNIEXPORT jbyteArray JNICALL Java_com_veltazo_j2cmodel_Md5_md5(JNIEnv *env, jobject self, jstring src,
                                                              jint mode, jstring charset) {
    jbyteArray digest = NULL;
    if (src) {
        jclass string = (*env)->FindClass(env, "java/lang/String");
        jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
        jstring utf8 = (*env)->NewStringUTF(env, "UTF-8"), name = (*env)->NewStringUTF(env, "MD5");
        if (string && md && utf8 && name) {
            jmethodID getBytes = (*env)->GetMethodID(env, string, "getBytes", "(Ljava/lang/String;)[B");
            jmethodID getInstance = (*env)->GetStaticMethodID(env, md, "getInstance",
                                                              "(Ljava/lang/String;)Ljava/security/MessageDigest;");
            jmethodID digestOf = (*env)->GetMethodID(env, md, "digest", "([B)[B");
            if (getBytes && getInstance && digestOf) {
                jobject bytes = (*env)->CallObjectMethod(env, src, getBytes, utf8);
                jobject m = (*env)->ExceptionCheck(env) ? NULL
                            : (*env)->CallStaticObjectMethod(env, md, getInstance, name);
                if (bytes && m && !(*env)->ExceptionCheck(env))
                    digest = (jbyteArray)(*env)->CallObjectMethod(env, m, digestOf, bytes);
            }
        }
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        digest = NULL;
    }
    return digest ? digest : (*env)->NewByteArray(env, 0);
}
