/* Stand-in for the device's native key library "tmskey_jni", which cannot be had here. It makes no
 * key: initRKey leaves JNICryptoAPI.sRPubKey and sRPriKey empty, so TmsKeyLoader.initAndCheckKeys()
 * returns false, as on a device whose keys are missing. decryptA/encryptA have no callers. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_alnora_crypto_jni_JNICryptoAPI_initRKey(JNIEnv *env, jclass cls) {
    return -1;
}
