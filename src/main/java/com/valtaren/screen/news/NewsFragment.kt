package com.valtaren.screen.news

import androidx.fragment.app.Fragment

class NewsFragment : Fragment()
