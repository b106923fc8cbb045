// Stand-in for Alibaba's anet network library (anetwork.channel): the client interface the app's
// AliNetUtil sends its requests through.
package anetwork.channel;

public interface Network {
    /** Sends the request on the calling thread and returns the answer or a failure response. */
    Response syncSend(Request request, Object context);
}
