package com.app.core

/** The summary of one `ping` run, as printed by the tool (loss like "0%", delay in whole ms). */
data class PingResult(val lossRate: String, val sent: String, val received: String, val delay: String)
