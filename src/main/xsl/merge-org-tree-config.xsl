<?xml version="1.0" encoding="UTF-8"?>
<!-- Staging: merges the components' OrgTreeConfig.xml files (see merge-common.xsl). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="merge-common.xsl"/>
  <xsl:param name="highest-first" select="true()"/>
  <xsl:param name="root-name" select="'ORG_TREE_CONFIG'"/>
</xsl:stylesheet>
