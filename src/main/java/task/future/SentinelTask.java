/*
 * Concrete AbstractTask with no members, inheriting all its behaviour.
 */
package task.future;

public final class SentinelTask extends AbstractTask
{

}
