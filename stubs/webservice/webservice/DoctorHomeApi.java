// Stand-in for the clinic's web service: the doctor home area's endpoints.
package webservice;

final class DoctorHomeApi {
    static void register(WebService ws) {
    }
}
