// Stand-in for Alibaba's anet network library (anetwork.channel): the answer of Network.syncSend.
package anetwork.channel;

public interface Response {
    /** HTTP status code, or a negative code (-200) when the request failed on the network. */
    int getStatusCode();

    /** Body bytes; null when the request failed. */
    byte[] getBytedata();

    /** HTTP reason phrase, or a description of the failure. */
    String getDesc();
}
