// Stand-in for Alibaba's mtopsdk (mtopsdk.mtop.domain): marker interface for request objects.
package mtopsdk.mtop.domain;

public interface IMTOPDataObject {
}
