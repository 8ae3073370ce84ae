/* Stand-in for the device's native library "crypto", which MainApplication loads at start and which
 * cannot be had here. The Java code calls none of its functions; loading it is all it needs. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
