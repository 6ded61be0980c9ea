// Stand-in for the clinic's web service: the prescription area's endpoints.
package webservice;

final class PrescriptionApi {
    static void register(WebService ws) {
    }
}
