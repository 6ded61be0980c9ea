// Stand-in for the clinic's web service: the front desk area's endpoints.
package webservice;

final class FrontDeskApi {
    static void register(WebService ws) {
    }
}
