// Stand-in for the clinic's web service: the patient area's endpoints.
package webservice;

final class PatientApi {
    static void register(WebService ws) {
    }
}
