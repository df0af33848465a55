/*
 * Declares screen types that add nothing to BaseActivity: none of them sets a layout or a top bar,
 * or reads any extra.
 */
package com.valtaren.screen

// Named only by HomeFragment's private pickers that nothing calls: declared so that it compiles.
class SpecSkillVideoActivity : BaseActivity()
class SpeedVideoActivity : BaseActivity()
class FormatActivity : BaseActivity()
class GifActivity : BaseActivity()
class ReverseVideoActivity : BaseActivity()
class DelogoImageActivity : BaseActivity()
class DelogoActivity : BaseActivity()
class AddMarkActivity : BaseActivity()
