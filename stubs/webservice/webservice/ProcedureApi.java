// Stand-in for the clinic's web service: the procedure area's endpoints.
package webservice;

final class ProcedureApi {
    static void register(WebService ws) {
    }
}
