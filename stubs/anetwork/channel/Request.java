// Stand-in for Alibaba's anet network library (anetwork.channel): the request setters the app
// calls; the data lives in entity.RequestImpl.
package anetwork.channel;

import java.util.List;

public interface Request {
    void addHeader(String name, String value);

    void setParams(List<Param> params);

    /** "GET" or "POST". */
    void setMethod(String method);

    void setConnectTimeout(int millis);

    void setReadTimeout(int millis);
}
