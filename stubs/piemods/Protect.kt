// Stand-in for piemods.Protect: an outside injection in NopoXApp's static init, no part of the app. Does nothing.
package piemods

object Protect {
    fun initDcc() {}
}
