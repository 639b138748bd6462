/*
 * Reports the loader target as the constant "forge", with no runtime detection.
 */
package architectury_inject_e4steamlegacy17_common_d153cefaec42458698deb42b0257dbbf_053a06ffd60352a1bd7e5b15dca48b07f73eae6231a6ee600861d08c05800d9be4steamcommon036devjar;

public final class PlatformMethods {

  public static String getCurrentTarget() {
    return "forge";
  }
}
