// Stand-in for Alibaba's mtopsdk (mtopsdk.mtop.domain): HTTP method of a gateway call.
package mtopsdk.mtop.domain;

public enum MethodEnum {
    POST
}
