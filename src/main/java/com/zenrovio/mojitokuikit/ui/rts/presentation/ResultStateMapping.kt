package com.zenrovio.mojitokuikit.ui.rts.presentation
