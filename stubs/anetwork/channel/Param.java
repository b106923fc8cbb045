// Stand-in for Alibaba's anet network library (anetwork.channel): one form or query parameter.
package anetwork.channel;

public interface Param {
    String getKey();

    String getValue();
}
