// Stand-in for the clinic's web service: the catalogue area's endpoints.
package webservice;

final class CatalogueApi {
    static void register(WebService ws) {
    }
}
