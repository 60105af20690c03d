/*
 * Stand-in for the credential SDK's native library libCoreCpt.so (outside code that can't be had),
 * built by pom.xml into target/native. It holds no user credential, so CheckUserCredential
 * reports credential type 0 and SSIM_USER_CREDENTIAL_UNAVAILABLE_ERROR (5). Only the native
 * method that SoftMethods' own code calls is here.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_renlelio_SecureCredential_CoreComponent_SoftMethods_CheckUserCredential(
        JNIEnv *env, jobject self, jintArray credentialType, jintArray pinSafe, jstring credentialId)
{
    jint none = 0;
    (*env)->SetIntArrayRegion(env, credentialType, 0, 1, &none);
    (*env)->SetIntArrayRegion(env, pinSafe, 0, 1, &none);
    return 5;
}
