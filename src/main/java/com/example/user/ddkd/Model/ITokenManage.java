/*
 * Declares callbacks for an expired token, which receives the request details and itself, and for
 * the yididenglu case.
 */
package com.example.user.ddkd.Model;

public interface ITokenManage {
    void tokenouttime(String url, String action, String phone, String imsi, ITokenManage ts);
    void yididenglu();
}
