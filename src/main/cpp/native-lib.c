/* BusApplication 的 native-lib：返回请求加密公钥与响应解密私钥 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_rm_bus100_app_BusApplication_getPublicKey(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_rm_bus100_app_BusApplication_getPrivateKey(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}
