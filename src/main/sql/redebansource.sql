-- The driver's own database objects (PostgreSQL). Re-runnable.
-- The host's table tm_trans must exist first: redebansource_get_originalSystrace reads it.

-- Which host nodes an interchange uses: init reads them through redebansource_get_node.
CREATE TABLE IF NOT EXISTS redebansource_node (
	interchange_name VARCHAR PRIMARY KEY,
	source_node      VARCHAR NOT NULL,
	sink_node        VARCHAR NOT NULL
);

-- {call redebansource_get_node(?)}: the source and sink node names of one interchange,
-- no row when it is not configured.
CREATE OR REPLACE FUNCTION redebansource_get_node(p_interchange_name VARCHAR)
	RETURNS TABLE (source_node VARCHAR, sink_node VARCHAR)
	LANGUAGE sql STABLE
AS $$
	SELECT n.source_node, n.sink_node
	FROM redebansource_node n
	WHERE n.interchange_name = p_interchange_name
$$;

-- {call redebansource_get_originalSystrace(?,?)}: the system trace of the transaction that a
-- source node stored under a switch key, no row when there is none. (Unquoted, the name is
-- folded to lower case here and in the call alike.)
CREATE OR REPLACE FUNCTION redebansource_get_originalSystrace(p_source_node VARCHAR, p_source_node_key VARCHAR)
	RETURNS TABLE (srcnode_sys_trace VARCHAR)
	LANGUAGE sql STABLE
AS $$
	SELECT t.srcnode_sys_trace
	FROM tm_trans t
	WHERE t.source_node = p_source_node
		AND t.source_node_key = p_source_node_key
$$;
