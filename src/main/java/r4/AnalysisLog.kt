package r4

/**
 * Request body of NetBoomApi.logMagicMirror (POST /v1/log/analysisLog); no caller builds one yet,
 * so it has no fields.
 */
class AnalysisLog
