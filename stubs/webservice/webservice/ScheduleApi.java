// Stand-in for the clinic's web service: the schedule area's endpoints.
package webservice;

final class ScheduleApi {
    static void register(WebService ws) {
    }
}
