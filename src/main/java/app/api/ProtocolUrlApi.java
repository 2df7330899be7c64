/*
 * Synchronous contract with no callbacks: setProtocolUrls takes ProtocolUrlB beans, and
 * getProtocolUrl maps a String to a String.
 */
package app.api;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

/**
 * 协议地址类
 */
public interface ProtocolUrlApi {

    void saveProtocolFlags(String str, String str2, boolean z, boolean z2);

    void saveProtocolFlag(String str, String str2, boolean z);

    String getProtocolUrl(String str);

    void setProtocolUrls(List<ProtocolUrlB> list);
}
