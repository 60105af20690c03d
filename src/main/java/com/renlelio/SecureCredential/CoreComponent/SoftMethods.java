/*
 * Java binding to the native CoreCpt library, which the static block loads when the class is
 * initialized. The native methods cover component setup and teardown, an app check, user and
 * business key pairs, PIN changes, signing, encryption, certificates, CRLs and SM2, SM3 and SM4
 * operations. The only Java logic is hasUserCredential. It reads the credential environment status
 * first and calls the native CheckUserCredential only when that status is complete.
 */
package com.renlelio.SecureCredential.CoreComponent;

import android.content.Context;

import com.renlelio.SecureCredential.agent.environment.CredentialEnvironment;
import com.renlelio.SecureCredential.agent.log.AgentLogger;

/**
 * 安全组件调用
 */
public class SoftMethods {
    /**
     * Log tag passed to AgentLogger when the credential check fails.
     */
    private String SoftMethods_Tag = "SoftMethods.java";

    // 本地函数声明
    public native int InitSoComponent(String pPath, String strAppName, String strAppKey, String strAppFilePath);
    public native int CloseSoComponent(String strAppFilePath);
    public native int DestroySoComponent(String strAppFilePath);

    public native int CheckApp(int version, int alg, String random, String encData, String encRand);

    public native  int InitUserKeyPair(String strKeyType,int iKeyLength,String strUsrCredentialID);
    /**
     * The int arrays act as output parameters. hasUserCredential passes one-element arrays and
     * reads element 0 after the call.
     */
    public native  int CheckUserCredential(int[] intCredentialType,int[] intPinSafe,String strUsrCredentialID);
    public native int ModifyUserPin(String strUsrCredentialID,String oldPin,int flag,String newPin);
    public native byte[] GenerateBusinessKeyPair(String strUsrCredentialID,String strAlgor);

    public native byte[] SignByBusinessKey(byte[] decSet, int decLen, String strAlgorithmType, String path);
    public native int SignByUserKey(byte[] szUserPrivC1C2Raw, int dgstSet, byte[] signRaw, String strFile, String srcFile);

    public native int GenerateUserKeyPair(String strUsrCredentialID, byte[] szUserPubKBC, String strUsrPassWord);
    public native int GetUserPublicKey(byte[] szUserPubKBC, String strUsrCredentialID);

    public native int EncryptByContainerKey(int alg, int usage, byte[] szPlainC, int iPlainSet, byte[] szCipherC, int[] iCipherSet, String strUsrPassWord);
    public native int VerifyByContainerKey(int alg, int usage, byte[] C2Raw, int dgstSet2, byte[] signRaw, int intCErtSet, String strUsrPassWord);
    public native byte[] DecryptByUserKey(String strUsrCredentialID, byte[] secQ, String strUsrPassWord);

    public native byte[] GetCertItem(byte[] certSetQ, int certSetLen);
    public native byte[] SM3Hash(byte[] secQ);
    public native int SetCRL(byte[] crl, int crlLen, String strAlgor);

    public native byte[] SM2EncryptByCert(byte[] pubKeyQ, byte[] secQ);
    public native byte[] SM2EncryptByPubkey(byte[] pubKeyQ, byte[] plainQ);
    public native int VerifySm2SigData(byte[] signRaw, byte[] C2Raw, byte[] ReqQ);

    public native byte[] SM4SymEncrypt(String strUsrCredentialID, byte[] szPlainC);
    public native byte[] SM4SymDecrypt(String strUsrCredentialID, byte[] secSetRaw);

    public static int SSIM_USER_CREDENTIAL_UNAVAILABLE_ERROR = 5;
    public static int SSIM_BUF_LENGTH_ERROR = 14;
    static {
        // Runs once, at class initialization. If CoreCpt cannot be loaded, initialization fails
        // with UnsatisfiedLinkError before any native method can be reached.
        System.loadLibrary("CoreCpt");
    }

    public boolean hasUserCredential(Context context, String userCredentialID){
        //是否已经获得了凭证
        boolean hasCredential = false;
        // Only status 1 counts as complete. Any other status skips the native check, and the
        // method returns false.
        boolean isCompleted = CredentialEnvironment.getStatus(context)  == 1;
        if (isCompleted) {
            int intErrorCode = 0;
            int[] intCredentialType = new int[1];
            int[] intPinSafe = new int[1];
            //CheckUserCredential API 是否存在证书
            intErrorCode = CheckUserCredential(intCredentialType, intPinSafe, userCredentialID);
            // A zero return code means success, and the credential then counts as present only
            // when the reported type is 1.
            if (intErrorCode == 0) {
                hasCredential = intCredentialType[0] == 1;
            } else {
                // A non-zero code is logged at level "I" and passed to
                // CredentialEnvironment.handleCheckFailure, and hasCredential stays false.
                AgentLogger.log(SoftMethods_Tag, "CheckUserCredential result = " + intErrorCode, "I");
                CredentialEnvironment.handleCheckFailure(context);
            }
        }
        // Example: status 1, return code 0 and type 1 give true. Status 1 with return code 5 gives
        // false after the failure handling.
        return isCompleted && hasCredential;
    }



}
