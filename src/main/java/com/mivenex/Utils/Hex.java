/*
 * Converts between hex text and characters or bytes, two hex digits per value.
 */
package com.mivenex.Utils;

public class Hex {
  static public char[] hex2char(String hex) {
    char[] out = new char[hex.length() / 2];
    for (int i = 0; i < out.length; i++)
      out[i] = (char) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
    return out;
  }

  // 十六进制转文字，去掉末尾的补零
  static public String hexStringToString(String hex) {
    return new String(hex2char(hex)).trim();
  }

  static public String bytes2hex(byte[] bytes) {
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes)
      sb.append(String.format("%02X", b & 0xFF));
    return sb.toString();
  }
}
