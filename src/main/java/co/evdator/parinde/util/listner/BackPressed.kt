package co.evdator.parinde.util.listner

/**
 * Single callback for handling a back click.
 */
interface BackPressed
{
    /**

       Function for handling back click

     * */
    fun backPress()
}
