/*
 * Stand-in for the app's backend (stub server): the handler of one path. The object it returns
 * is written as the JSON answer (usually Json.ok(...) or Json.fail(...)); an exception answers
 * {"status":1,"info":...}.
 */
package stubserver;

public interface Endpoint {
	Object handle(Request r) throws Exception;
}
