// Out of the build: the parts of
// src/main/java/app/settings/ToggleListener.kt
// that the app does not reach. R8 merged library code into that class (or inlined it
// there); the libraries themselves are on the class path now. Each block stands as it
// did in the first commit, with its lines there.

// lines 20-35
class ToggleListener(val mode: Int) : g0.m_2,
    z_2, m_2, q_2 {

    override fun b(ck: l_2, p: n_2, value: Boolean) {
        when (mode) {
            7 -> ck.a(p)

            8 -> ck.d(p)

            9 -> ck.f(p)

            10 -> ck.b()

            else -> ck.c()
        }
    }
