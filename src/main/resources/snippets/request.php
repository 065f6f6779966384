<?php
$value = isset($_GET["name"]) ? htmlspecialchars($_GET["name"]) : "";
?>
